/*
 * Reads a packed archive whose images share a few palettes, and rebuilds any image as standalone
 * PNG bytes on demand. The constructor parses the whole stream into per-palette colour and
 * transparency blocks plus per-image palette index, size and compressed data. createImage stitches
 * the fixed header, palette, transparency and image chunks and the footer together and hands the
 * bytes to MapImage. recolor replaces recoloredPalettes with HSL-shifted copies of palettes, so
 * later createImage calls pick up new colours while the originals stay untouched. Colour maths
 * runs in 16.16 fixed point, and CRCs use a lazily built shared table.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class PngPaletteImage {
    /**
     * Leading bytes of every generated PNG; createImage patches width, height and one type byte
     * into a copy and rewrites the CRC at bytes 29–32.
     */
    static final byte[] pngHeader = new byte[]{(byte) -119, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 73, (byte) 72, (byte) 68, (byte) 82, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 8, (byte) 3, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    static final byte[] pngFooter = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 73, (byte) 69, (byte) 78, (byte) 68, (byte) -82, (byte) 66, (byte) 96, (byte) -126};
    /**
     * Fractions of one in 16.16 fixed point: midpoint 0.5, hueStep 1/3, lowerBound 1/6, upperBound
     * 2/3; the names below are fixed-point forms of whole numbers and degrees.
     */
    private static final int midpoint = toFixed(1) / 2;
    private static final int hueStep = toFixed(1) / 3;
    private static final int lowerBound = toFixed(1) / 6;
    private static final int upperBound = (toFixed(1) * 2) / 3;
    private static final int one = toFixed(1);
    private static final int two = toFixed(2);
    private static final int six = toFixed(6);
    private static final int sixty = toFixed(60);
    private static final int oneTwenty = toFixed(120);
    private static final int twoForty = toFixed(240);
    private static final int threeSixty = toFixed(360);
    /**
     * Filled on first use by either CRC method and shared by both.
     */
    private static int[] crcTable = null;
    /**
     * Fed into crc32Chunk ahead of palette data, so a recoloured palette gets a matching chunk
     * CRC.
     */
    private static final byte[] paletteTag = new byte[]{(byte) 80, (byte) 76, (byte) 84, (byte) 69};
    public int count;
    /**
     * Palettes as read, each ending in its own 4-byte CRC; recolor always starts from these, so
     * shifts never compound.
     */
    private byte[][] palettes;
    /**
     * What createImage actually emits; the same array as palettes until recolor runs.
     */
    private byte[][] recoloredPalettes;
    /**
     * One signed byte per image selecting its palette; a negative value means no palette.
     */
    private byte[] paletteIndexes;
    /**
     * Kept as short, so createImage writes only the low 16 bits of each size into the header.
     */
    private short[] widths;
    private short[] heights;
    private byte[][] imageData;
    private byte[][] transparencies;

    PngPaletteImage(InputStream data) {
        try {
            DataInputStream is = new DataInputStream(data);
            // The stream must open with this exact int, or construction stops with every table
            // left null.
            if (is.readInt() != 1212631373) {
                return;
            }
            // Only the fourth of these four bytes is checked; it must equal 9.
            byte[] version = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0};
            is.read(version);
            if (version[3] != (byte) 9) {
                return;
            }
            // Layout from here: palette count, then per palette a length-prefixed colour block and
            // a length-prefixed transparency block, then image count, one palette index byte per
            // image, all widths and heights, and finally each image's length-prefixed data.
            int nPalettes = readPackedInt(is);
            this.palettes = new byte[nPalettes][];
            this.transparencies = new byte[nPalettes][];
            for (int i = 0; i < nPalettes; i++) {
                this.palettes[i] = new byte[readPackedInt(is)];
                is.readFully(this.palettes[i]);
                int nTrns = readPackedInt(is);
                // A zero count leaves transparencies[i] null, which createImage treats as no
                // transparency chunk.
                if (nTrns > 0) {
                    this.transparencies[i] = new byte[nTrns];
                    is.readFully(this.transparencies[i]);
                }
            }
            this.count = readPackedInt(is);
            this.paletteIndexes = new byte[this.count];
            this.widths = new short[this.count];
            this.heights = new short[this.count];
            this.imageData = new byte[this.count][];
            is.readFully(this.paletteIndexes);
            for (int j = 0; j < this.count; j++) {
                this.widths[j] = (short) readPackedInt(is);
                this.heights[j] = (short) readPackedInt(is);
            }
            for (int k = 0; k < this.count; k++) {
                byte[] bytes = new byte[readPackedInt(is)];
                is.readFully(bytes);
                this.imageData[k] = bytes;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Until recolor runs, images use the palettes exactly as read.
        this.recoloredPalettes = this.palettes;
    }

    /**
     * Widens to long so the product can't overflow before the shift back; 2.0 × 3.0 is 131072 ×
     * 196608 >> 16 = 393216, which is 6.0.
     */
    static int multiplyFixed(int a, int b) {
        return (int) ((((long) a) * ((long) b)) >> 16);
    }

    /**
     * Piecewise channel curve over a hue fraction 0..one: below 1/6 it ramps from y toward x, up
     * to 1/2 it stays x, from 2/3 on it is y, and between 1/2 and 2/3 it ramps back down to y.
     */
    private static int interpolateHue(int scaledHue, int x, int y) {
        if (scaledHue < lowerBound) {
            return multiplyFixed(multiplyFixed(x - y, six), scaledHue) + y;
        }
        if (scaledHue >= lowerBound && scaledHue < midpoint) {
            return x;
        }
        if (scaledHue < midpoint || scaledHue >= upperBound) {
            return y;
        }
        return multiplyFixed(multiplyFixed(x - y, six), upperBound - scaledHue) + y;
    }

    /**
     * Little-endian base-128 number: a byte with the high bit clear ends it, otherwise its low 7
     * bits are the next group; bytes 0xAC 0x02 give 44 | (2 << 7) = 300.
     */
    static int readPackedInt(DataInputStream is) throws IOException {
        byte b = is.readByte();
        if ((b & 128) == 0) {
            return b;
        }
        return (b & 127) | (readPackedInt(is) << 7);
    }

    /**
     * Table-driven CRC over buffer[offset, offset+len), starting from all ones and inverting the
     * result; createImage uses it on the 17 header bytes from offset 12.
     */
    public static final int crc32(byte[] buffer, int offset, int len) {
        if (crcTable == null) {
            buildCrcTable();
        }
        int crc = -1;
        for (int i = offset; i < offset + len; i++) {
            crc = (crc >>> 8) ^ crcTable[(buffer[i] ^ crc) & 255];
        }
        return crc ^ -1;
    }

    /**
     * Each entry is its index pushed through eight right-shift steps, xoring in the constant
     * whenever the bit shifted out is 1.
     */
    private static final void buildCrcTable() {
        crcTable = new int[256];
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                if ((c & 1) != 0) {
                    c = -306674912 ^ (c >>> 1);
                } else {
                    c >>>= 1;
                }
            }
            crcTable[n] = c;
        }
    }

    // RGB -> HSL, shift, HSL -> RGB in 16.16 fixed point
    static byte[] adjustColor(int redFixed16, int greenFixed16, int blueFixed16, int hueDegrees, int saturationPercent, int brightnessPercent, boolean grayscale) {
        // Inputs are channel fractions 0..one. Hue comes out in fixed-point degrees, lightness is
        // the mean of maximum and minimum, and saturation divides their spread by 2l or 2 - 2l
        // depending on which side of 0.5 lightness lies.
        byte[] ret = new byte[3];
        // Picks green unless red is at least both others, then blue replaces it whenever blue is
        // largest; minimum is found the same way.
        int maximum = (redFixed16 < greenFixed16 || redFixed16 < blueFixed16) ? greenFixed16 : redFixed16;
        if (blueFixed16 >= redFixed16 && blueFixed16 >= greenFixed16) {
            maximum = blueFixed16;
        }
        int minimum = redFixed16 <= greenFixed16 ? redFixed16 : greenFixed16;
        if (blueFixed16 <= redFixed16 && blueFixed16 <= greenFixed16) {
            minimum = blueFixed16;
        }
        int baseHue;
        // A grey input has no hue, and this branch keeps maximum - minimum from being a zero
        // divisor below.
        if (maximum == minimum) {
            baseHue = 0;
        } else if (maximum == redFixed16 && greenFixed16 >= blueFixed16) {
            baseHue = multiplyFixed(sixty, divideFixed(greenFixed16 - blueFixed16, maximum - minimum));
        } else if (maximum == redFixed16 && greenFixed16 < blueFixed16) {
            // Adding 360 lifts the negative hue from this red-dominant case into 0..360.
            baseHue = multiplyFixed(sixty, divideFixed(greenFixed16 - blueFixed16, maximum - minimum)) + threeSixty;
        } else if (maximum == greenFixed16) {
            baseHue = multiplyFixed(sixty, divideFixed(blueFixed16 - redFixed16, maximum - minimum)) + oneTwenty;
        } else if (maximum == blueFixed16) {
            baseHue = multiplyFixed(sixty, divideFixed(redFixed16 - greenFixed16, maximum - minimum)) + twoForty;
        } else {
            baseHue = 0;
        }
        int l = (maximum + minimum) >> 1;
        int s;
        // Both guards keep the saturation divisors away from zero.
        if (l != 0 && maximum != minimum) {
            if (l <= midpoint) {
                s = divideFixed(maximum - minimum, l << 1);
            } else if (l > midpoint) {
                s = divideFixed(maximum - minimum, two - (l << 1));
            } else {
                s = 0;
            }
        } else {
            s = 0;
        }
        int h;
        // Grayscale mode drops the source hue and uses hueDegrees as an absolute hue, so every
        // colour gets the same tint.
        if (!grayscale) {
            h = toFixed(hueDegrees) + baseHue;
        } else {
            h = toFixed(hueDegrees);
        }
        // Wraps into 0..360: a 350° source shifted by 30° reaches 380° and becomes 20°.
        while (h < 0) {
            h += threeSixty;
        }
        while (h > threeSixty) {
            h -= threeSixty;
        }
        // Negative percentages scale lightness toward 0, positive ones move it toward one: l = 0.5
        // with +50 gives 0.5 + 0.5 × 50 / 100 = 0.75.
        if (brightnessPercent < 0) {
            l = l * brightnessPercent / 100 + l;
        } else {
            l = (one - l) * brightnessPercent / 100 + l;
        }
        if (!grayscale) {
            if (saturationPercent < 0) {
                s = s + s * saturationPercent / 100;
            } else {
                s = s + (one - s) * saturationPercent / 100;
            }
        } else {
            // s + (one - s) is one, so grayscale saturation becomes half the percentage, e.g. 100
            // gives 0.5, whatever the source saturation.
            s = (s + (one - s)) * saturationPercent / 200;
        }
        // temp1 and temp2 are the upper and lower channel levels between which interpolateHue
        // moves.
        int temp1;
        if (l < midpoint) {
            temp1 = multiplyFixed(l, s + one);
        } else {
            temp1 = l + s - multiplyFixed(l, s);
        }
        int temp2 = multiplyFixed(two, l) - temp1;
        int hueUnit = divideFixed(h, threeSixty);
        // Red, green and blue read the curve at hue + 1/3, hue and hue - 1/3, each wrapped into
        // 0..one.
        int rf = wrapUnit(hueStep + hueUnit);
        int gf = wrapUnit(hueUnit);
        int bf = wrapUnit(hueUnit - hueStep);
        // Scaling by 255 before dropping the fraction maps one to 255.
        ret[0] = (byte) fromFixed(interpolateHue(rf, temp1, temp2) * 255);
        ret[1] = (byte) fromFixed(interpolateHue(gf, temp1, temp2) * 255);
        ret[2] = (byte) fromFixed(interpolateHue(bf, temp1, temp2) * 255);
        return ret;
    }

    /**
     * Treats the array as RGB triplets followed by a 4-byte CRC: each channel is divided by 255
     * into 0..one and recoloured, then the CRC over palette tag and new data is stored big-endian
     * in the last four bytes.
     */
    public static byte[] adjustImageBytes(byte[] imageBytes, int hueShift, int saturationPercent, int brightnessPercent, boolean grayscale) {
        byte[] tmp = new byte[imageBytes.length];
        for (int i = 0; i < imageBytes.length - 4; i += 3) {
            byte[] newColor = adjustColor(divideFixed(toFixed(imageBytes[i] & 255), toFixed(255)), divideFixed(toFixed(imageBytes[i + 1] & 255), toFixed(255)), divideFixed(toFixed(imageBytes[i + 2] & 255), toFixed(255)), hueShift, saturationPercent, brightnessPercent, grayscale);
            tmp[i] = newColor[0];
            tmp[i + 1] = newColor[1];
            tmp[i + 2] = newColor[2];
        }
        // The chunk CRC must cover the tag as well as the data, hence crc32Chunk rather than
        // crc32.
        int crc = crc32Chunk(tmp, 0, imageBytes.length - 4);
        tmp[imageBytes.length - 4] = (byte) (crc >>> 24);
        tmp[imageBytes.length - 3] = (byte) (crc >>> 16);
        tmp[imageBytes.length - 2] = (byte) (crc >>> 8);
        tmp[imageBytes.length - 1] = (byte) crc;
        return tmp;
    }

    /**
     * Arithmetic shift drops the fraction toward negative infinity: -0.5 (-32768) becomes -1.
     */
    static int fromFixed(int a) {
        return a >> 16;
    }

    /**
     * Shifts the dividend up 32 bits and back down 16, keeping 16 fraction bits: 1.0 / 2.0 is
     * (65536 << 32) / 131072 >> 16 = 32768, which is 0.5. A zero divisor throws
     * ArithmeticException.
     */
    static int divideFixed(int a, int b) {
        return (int) (((((long) a) << 32) / ((long) b)) >> 16);
    }

    // CRC of a PLTE chunk: the chunk tag followed by its data
    private static final int crc32Chunk(byte[] buffer, int offset, int len) {
        if (crcTable == null) {
            buildCrcTable();
        }
        int crc = -1;
        int paletteCounter = 0;
        // Starts four bytes before offset: those first iterations read paletteTag through
        // paletteCounter, the rest walk buffer.
        for (int i = offset - 4; i < offset + len; i++) {
            if (i < offset) {
                crc = (crc >>> 8) ^ crcTable[(paletteTag[paletteCounter] ^ crc) & 255];
            } else {
                crc = (crc >>> 8) ^ crcTable[(buffer[i] ^ crc) & 255];
            }
            paletteCounter++;
        }
        return crc ^ -1;
    }

    /**
     * Whole number to 16.16 fixed point; values outside -32768..32767 overflow.
     */
    static int toFixed(int a) {
        return a << 16;
    }

    /**
     * Brings a fraction into 0..one; exactly one is left as is.
     */
    private static int wrapUnit(int beta) {
        while (beta < 0) {
            beta += one;
        }
        while (beta > one) {
            beta -= one;
        }
        return beta;
    }

    /**
     * Delegates with markTransparent false.
     */
    MapImage createImage(int index) {
        return createImage(index, false);
    }

    MapImage createImage(int index, boolean markTransparent) {
        // An out-of-range index yields null.
        if (index < 0 || index >= this.imageData.length) {
            return null;
        }
        // a negative palette index marks a truecolour image without PLTE/tRNS chunks
        boolean paletted = this.paletteIndexes[index] >= 0;
        // A missing palette or transparency block counts as length 0.
        int paletteLength = paletted && this.recoloredPalettes[this.paletteIndexes[index]] != null ? this.recoloredPalettes[this.paletteIndexes[index]].length : 0;
        int transparencyLength = paletted && this.transparencies[this.paletteIndexes[index]] != null ? this.transparencies[this.paletteIndexes[index]].length : 0;
        // Each chunk costs its stored bytes plus 8 for length and tag; 33 and 12 are the header
        // and footer lengths.
        byte[] outData = new byte[(paletteLength + 8) + 33 + (transparencyLength + 8) + (this.imageData[index].length + 8) + 12];
        System.arraycopy(pngHeader, 0, outData, 0, pngHeader.length);
        // Width and height go in big-endian at offsets 18–19 and 22–23.
        outData[18] = (byte) ((this.widths[index] >> 8) & 255);
        outData[19] = (byte) (this.widths[index] & 255);
        outData[22] = (byte) ((this.heights[index] >> 8) & 255);
        outData[23] = (byte) (this.heights[index] & 255);
        // 3 for paletted images, 6 otherwise.
        outData[25] = (byte) (paletted ? 3 : 6);
        // The CRC covers the 17 bytes from offset 12 and is written big-endian at 29–32.
        int crc = crc32(outData, 12, 17);
        outData[29] = (byte) ((crc >> 24) & 255);
        outData[30] = (byte) ((crc >> 16) & 255);
        outData[31] = (byte) ((crc >> 8) & 255);
        outData[32] = (byte) (crc & 255);
        // stored chunk data ends with its own CRC, so the length field excludes those 4 bytes
        int counter = 33;
        if (paletted) {
            if (this.recoloredPalettes[this.paletteIndexes[index]] != null) {
                // The length field excludes the stored trailing CRC: a 3-colour palette kept as 9
                // + 4 = 13 bytes writes length 9.
                outData[counter++] = (byte) ((this.recoloredPalettes[this.paletteIndexes[index]].length - 4 >> 24) & 255);
                outData[counter++] = (byte) ((this.recoloredPalettes[this.paletteIndexes[index]].length - 4 >> 16) & 255);
                outData[counter++] = (byte) ((this.recoloredPalettes[this.paletteIndexes[index]].length - 4 >> 8) & 255);
                outData[counter++] = (byte) ((this.recoloredPalettes[this.paletteIndexes[index]].length - 4) & 255);
                outData[counter++] = (byte) 80;
                outData[counter++] = (byte) 76;
                outData[counter++] = (byte) 84;
                outData[counter++] = (byte) 69;
                // Copies the stored CRC too, which matches recoloured data only because
                // adjustImageBytes rewrote it.
                System.arraycopy(this.recoloredPalettes[this.paletteIndexes[index]], 0, outData, counter, this.recoloredPalettes[this.paletteIndexes[index]].length);
                counter += this.recoloredPalettes[this.paletteIndexes[index]].length;
            }
            if (this.transparencies[this.paletteIndexes[index]] != null) {
                outData[counter++] = (byte) ((this.transparencies[this.paletteIndexes[index]].length - 4 >> 24) & 255);
                outData[counter++] = (byte) ((this.transparencies[this.paletteIndexes[index]].length - 4 >> 16) & 255);
                outData[counter++] = (byte) ((this.transparencies[this.paletteIndexes[index]].length - 4 >> 8) & 255);
                outData[counter++] = (byte) ((this.transparencies[this.paletteIndexes[index]].length - 4) & 255);
                outData[counter++] = (byte) 116;
                outData[counter++] = (byte) 82;
                outData[counter++] = (byte) 78;
                outData[counter++] = (byte) 83;
                System.arraycopy(this.transparencies[this.paletteIndexes[index]], 0, outData, counter, this.transparencies[this.paletteIndexes[index]].length);
                counter += this.transparencies[this.paletteIndexes[index]].length;
            }
        }
        // The image data chunk is written whether or not the image is paletted.
        outData[counter++] = (byte) ((this.imageData[index].length - 4 >> 24) & 255);
        outData[counter++] = (byte) ((this.imageData[index].length - 4 >> 16) & 255);
        outData[counter++] = (byte) ((this.imageData[index].length - 4 >> 8) & 255);
        outData[counter++] = (byte) ((this.imageData[index].length - 4) & 255);
        outData[counter++] = (byte) 73;
        outData[counter++] = (byte) 68;
        outData[counter++] = (byte) 65;
        outData[counter++] = (byte) 84;
        System.arraycopy(this.imageData[index], 0, outData, counter, this.imageData[index].length);
        counter += this.imageData[index].length;
        System.arraycopy(pngFooter, 0, outData, counter, pngFooter.length);
        counter += pngFooter.length;
        return MapImage.createFromBytes(outData, 0, outData.length);
    }

    /**
     * Always starts from the original palettes, so recolouring twice with hue 30 gives a 30°
     * shift, not 60°; transparency blocks stay unchanged.
     */
    void recolor(int h, int s, int l, boolean grayscale) {
        this.recoloredPalettes = new byte[this.palettes.length][];
        for (int i = 0; i < this.palettes.length; i++) {
            this.recoloredPalettes[i] = adjustImageBytes(this.palettes[i], h, s, l, grayscale);
        }
    }
}
