/*
 * Turns each gradient string, a space-separated list of color values, into a grid cell whose
 * background is drawn by a shader. The constructor fixes one gradient type, one linear direction
 * and one tile mode for every cell. getView wraps a ShaderFactory in a rectangular PaintDrawable,
 * and the factory parses the cell's colors and builds the shader each time the drawable is
 * resized. The factory writes into the shared separated and colors fields rather than into locals.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.controllers.BitmapController;

public class GvGradientsAdapter extends BaseAdapter {

    private Context mContext;
    private String[] gradients;
    private BitmapController mBitmapController;
    private String linearDirection, gradientType;
    private RelativeLayout relativeLayout;
    private Shader.TileMode tileMode;
    private String[] separated;
    private int[] colors = new int[0];

    public GvGradientsAdapter(Context context, String[] gradientsList, String tileModeName, String type, String direction) {
        mContext = context;
        gradients = gradientsList;
        gradientType = type;
        linearDirection = direction;

        // Any other tileModeName value leaves tileMode null.
        switch (tileModeName) {
            case "Mirror":
                tileMode = Shader.TileMode.MIRROR;
                break;

            case "Repeat":
                tileMode = Shader.TileMode.REPEAT;
                break;

            case "Clamp":
                tileMode = Shader.TileMode.CLAMP;
                break;
        }
    }

    @Override
    public int getCount() {
        return gradients.length;
    }

    @Override
    public Object getItem(int position) {
        return gradients[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the length of the gradient string, not its position, so entries of equal
        // length share an id.
        return gradients[position].length();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = View.inflate(mContext, R.layout.item_gradients, null);
        relativeLayout = v.findViewById(R.id.rl_gradient);

        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {

            @Override
            public Shader resize(int width, int height) {

                separated = new String[0];
                // Splitting on single spaces turns "#FF0000 #0000FF" into two tokens;
                // Color.parseColor throws IllegalArgumentException on any token it cannot read.
                separated = gradients[position].split(" ");

                colors = new int[0];
                colors = new int[separated.length];

                for (int i = 0; i < separated.length; i++) {
                    colors[i] = Color.parseColor(separated[i]);
                }

                Shader shader = null;
                // Linear and radial gradients spread the colors evenly because positions is null,
                // and they need at least two colors; a type or direction not matched here returns
                // a null shader.
                if ("Linear".equals(gradientType)) {
                    if ("Horizontal".equals(linearDirection)) {
                        shader = new LinearGradient(0, 0, width, 0, colors, null, tileMode);
                    } else if ("Vertical".equals(linearDirection)) {
                        shader = new LinearGradient(0, 0, 0, height, colors, null, tileMode);
                    }
                } else if ("Radial".equals(gradientType)) {
                    // Centered on the cell with the cell width as radius, so a 200 by 100 cell
                    // gets center (100, 50) and radius 200.
                    shader = new RadialGradient(width / 2, height / 2, width, colors, null, tileMode);
                } else if ("Sweep".equals(gradientType)) {
                    // Sweep takes no tile mode, so tileMode has no effect for this type.
                    shader = new SweepGradient(width / 2, height / 2, colors, null);
                }
                return shader;
            }
        };

        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(shaderFactory);
        // resize gets this cell's own size whenever its bounds change.
        relativeLayout.setBackgroundDrawable(paintDrawable);

        return v;
    }
}
