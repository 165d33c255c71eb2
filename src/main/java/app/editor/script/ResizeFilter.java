/*
 * prepare copies the map's pixels once. root finds each picture pixel's map pixel by dividing by
 * the scale factors, then mixes the two colours by that map pixel's alpha. mapWidth and mapHeight
 * must be the map's own size, because they index the copied array.
 */
package app.editor.script;

import android.graphics.Color;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

/**
 * Stretches the resize map (a frame image) over the whole picture and lays it over the picture by
 * the map's alpha.
 */
public class ResizeFilter extends PixelFilter
{
    private Allocation resizeMap;
    private int[] map;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private int mapWidth;
    private int mapHeight;

    public ResizeFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    public void setResizeMap(Allocation resizeMap)
    {
        this.resizeMap = resizeMap;
    }

    public void setScaleX(float scaleX)
    {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY)
    {
        this.scaleY = scaleY;
    }

    public void setMapWidth(int mapWidth)
    {
        this.mapWidth = mapWidth;
    }

    public void setMapHeight(int mapHeight)
    {
        this.mapHeight = mapHeight;
    }

    @Override
    void prepare()
    {
        map = read(resizeMap);
    }

    @Override
    int root(int pixel, int x, int y)
    {
        // If a scale is smaller than picture size over map size, the clamp repeats the last column
        // or row instead of reading past the map.
        int mapX = Math.min((int) (x / scaleX), mapWidth - 1);
        int mapY = Math.min((int) (y / scaleY), mapHeight - 1);
        int frame = map[mapX + mapY * mapWidth];
        // Alpha 255 shows only the frame and 0 only the picture: with alpha 128, a frame red of
        // 200 over a picture red of 100 gives about 150. pack keeps the picture's own alpha.
        float a = Color.alpha(frame) / 255f;
        return pack(pixel, Color.red(frame) * a + Color.red(pixel) * (1 - a),
                Color.green(frame) * a + Color.green(pixel) * (1 - a),
                Color.blue(frame) * a + Color.blue(pixel) * (1 - a));
    }
}
