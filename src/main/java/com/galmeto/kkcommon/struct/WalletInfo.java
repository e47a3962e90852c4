package com.galmeto.kkcommon.struct;

/** The signed-in user's wallet, as the session keeps it (UserSessionFacade.getWallet, setWalletInfo). */
public class WalletInfo {
}
