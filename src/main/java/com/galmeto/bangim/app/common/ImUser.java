package com.galmeto.bangim.app.common;

/**
 * A user as the IM shows them: identifier and name (empty until their profile is known).
 */
public class ImUser {
    private final String identifier;
    private final String name;

    public ImUser(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
