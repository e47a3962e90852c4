// Stand-in for TuSDK's SelesPicture (a picture as a texture source): TuSDK can't be had here;
// processing uploads nothing.
package org.lasque.tusdk.core.seles.sources;

import org.lasque.tusdk.core.seles.filters.SelesOutput;

public class SelesPicture extends SelesOutput {

    private boolean processed;

    public void processImage() {
        processed = true;
    }
}
