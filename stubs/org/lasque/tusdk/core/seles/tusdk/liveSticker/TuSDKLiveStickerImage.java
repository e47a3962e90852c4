// Stand-in for TuSDK's live sticker image: TuSDK can't be had here; it carries nothing.
package org.lasque.tusdk.core.seles.tusdk.liveSticker;

public class TuSDKLiveStickerImage {
}
