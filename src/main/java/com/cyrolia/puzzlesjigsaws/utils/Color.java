/*
 * RGBA colour stored as 0–255 shorts and read back as 0–1 floats.
 */
package com.cyrolia.puzzlesjigsaws.utils;

public class Color
{
    private final short r;
    private final short g;
    private final short b;
    public short a;

    /**
     * Inputs count as 0–1 fractions only when red, green and blue are all below 1.0; e.g.
     * (0.5,0.2,0.1,1) becomes (127,51,25,255), while (0,160,220,255) is kept as given.
     */
    public Color ( float _r, float _g, float _b, float _a )
    {
        if ( (_r < 1.0f) && (_g < 1.0f) && (_b < 1.0f) )
        {
            r = (short) (_r * 255.0f);
            g = (short) (_g * 255.0f);
            b = (short) (_b * 255.0f);
            a = (short) (_a * 255.0f);
        }
        else
        {
            r = (short) (_r);
            g = (short) (_g);
            b = (short) (_b);
            a = (short) (_a);
        }
    }

    public float getFloatR ()
    {
        return r / 255.0f;
    }

    public float getFloatG ()
    {
        return g / 255.0f;
    }

    public float getFloatB ()
    {
        return b / 255.0f;
    }
}
