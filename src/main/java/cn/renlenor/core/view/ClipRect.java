/*
 * Chooses a square window of the board around the stone bounds so that a local position can be
 * shown enlarged; update sets the public left, top, clipLines and scale, and isEnabled tells
 * whether cropping applies.
 */
package cn.renlenor.core.view;

public class ClipRect {

    public int left = 0;
    public int top = 0;
    public int clipLines = 19;
    public float scale = 1.0F;
    private boolean enabled = false;

    public ClipRect() {
    }

    public void update(boolean crop, int boundMinX, int boundMinY, int boundMaxX, int boundMaxY, int gridSize) {
        // Each side grows by two lines and is clamped to 0 and gridSize, and the window takes the
        // larger span. Example on 19 lines with stones at x 3..8 and y 2..5: minX 1, minY 0, maxX
        // 10, maxY 7, spans 9 and 7, so clipLines is 9.
        if (crop && gridSize > 9 && boundMinX <= boundMaxX) {
            int minX = boundMinX - 2;
            int minY = boundMinY - 2;
            int maxX = boundMaxX + 2;
            int maxY = boundMaxY + 2;
            if (minX < 0) {
                minX = 0;
            }

            if (minY < 0) {
                minY = 0;
            }

            if (maxX > gridSize) {
                maxX = gridSize;
            }

            if (maxY > gridSize) {
                maxY = gridSize;
            }

            this.clipLines = Math.max(maxX - minX, maxY - minY);
            // Cropping is used only when it drops more than two lines; in the example 19 - 9 = 10,
            // so it is on, left is 1, top is min(0, 10) = 0 and scale is 19 / 9, about 2.11.
            if (gridSize - this.clipLines > 2) {
                this.enabled = true;
                if (maxX - minX > maxY - minY) {
                    this.left = minX;
                    // The shorter axis starts at its own minimum but no later than gridSize -
                    // clipLines, which keeps the window on the board; equal spans take the else
                    // branch.
                    this.top = Math.min(minY, gridSize - this.clipLines);
                } else {
                    this.top = minY;
                    this.left = Math.min(minX, gridSize - this.clipLines);
                }

                this.scale = (float) gridSize / this.clipLines;
                return;
            }
        }

        // No bounds (no stones: min above max), nine lines or fewer, or a small saving: show the
        // whole board.
        this.enabled = false;
        this.scale = 1.0F;
        this.top = 0;
        this.left = 0;
        this.clipLines = gridSize;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GoClipRect[enable=");
        sb.append(this.enabled);
        sb.append(", left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", cliplines=");
        sb.append(this.clipLines);
        sb.append(", scale=");
        sb.append(this.scale);
        sb.append("]");
        return sb.toString();
    }
}
