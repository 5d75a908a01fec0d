// Stand-in for the ad SDK's overlay callback type (app.ui.overlay); BaseOverlay only holds it.
package app.ui.overlay.callback;

public interface OverlayCallback {
}
