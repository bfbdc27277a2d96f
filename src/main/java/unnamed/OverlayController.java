package unnamed;

/**
 * (skeleton)
 */
public class OverlayController {
    public void sethideRect(boolean hide) {
    }

    public void updateBounds(int x, int y, int width, int height) {
    }
}
