/*
 * Converts square power-of-two images into a texture file and loads such files into GL textures.
 * The file holds four native-order ints (edge size, GL format, property bits, level count),
 * followed by the bytes of each mipmap level as raw RGBA or as DXT5 data produced by the GPU.
 * Mipmap levels are built on the CPU by halving the previous level, either by averaging 2x2 blocks
 * or by keeping their top-left pixel. Compression needs a current GL context, because it creates
 * and disposes a temporary texture.
 */
package engine2.opengl.highlevel;

import quarovan.math.EasyMath;

import engine2.opengl.lowlevel.Texture;
import engine2.opengl.lowlevel.TextureFilter;
import engine2.opengl.lowlevel.TextureFormat;
import engine2.opengl.lowlevel.TextureWrapMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBTextureCompression;
import org.lwjgl.opengl.EXTTextureCompressionS3TC;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class TextureUtil {
    public final static Texture load(File file) {
        // The header fields are read in the order createTexFromImage writes them. Any I/O or GL
        // failure is rethrown as IllegalStateException.
        try (FileChannel fc = new FileInputStream(file).getChannel()) {
            final int dim = TextureUtil.getInt(fc);
            final int format = TextureUtil.getInt(fc);
            final int props = TextureUtil.getInt(fc);
            final int levels = TextureUtil.getInt(fc);

            // Any format other than GL_RGBA is treated as compressed data.
            final boolean compressed = format != GL11.GL_RGBA;
            final Texture texture = TextureUtil.create(props);
            // d halves per level: a 256 file with 9 levels reads edges 256, 128 and so on down to
            // 1; with 7 compressed levels it stops at 4.
            for (int level = 0, d = dim; level < levels; level++, d /= 2) {
                // compressed: 16 bytes per 4x4 block, one byte per pixel
                final ByteBuffer data = BufferUtils.createByteBuffer(compressed ? d * d : d * d * 4);
                // A read can return fewer bytes than asked, so it repeats until the buffer is full
                // or the file ends; at the end of the file the level holds only what was read.
                while (data.hasRemaining() && fc.read(data) != -1) {
                }
                data.flip();
                // a compressed level is first recorded (and allocated) as RGBA, then replaced
                texture.setData(compressed ? null : data, level, d, d, TextureFormat.RGBA);
                texture.push();
                if (compressed) {
                    // Sends the stored bytes unchanged, in the format taken from the header.
                    ARBTextureCompression.glCompressedTexImage2DARB(GL11.GL_TEXTURE_2D, level, format, d, d, 0, data);
                }
                // compressed files lack the smallest levels, so the mipmap stops at the last one
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, level);
                texture.pop();
            }
            return texture;
        } catch (final Exception exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Leaves the new texture bound: compress() uploads into it.
     */
    public final static Texture load(ByteBuffer rgba, int props) {
        final Texture texture = TextureUtil.create(props);
        // The buffer is taken as a square of 4-byte pixels: 262144 bytes give 65536 pixels and a
        // dim of 256.
        final int dim = (int) Math.sqrt(rgba.remaining() / 4);
        texture.setData(rgba, 0, dim, dim, TextureFormat.RGBA);
        // With MIPMAP set, this adds levels 1 onward with edges dim/2 down to 1, each averaged
        // from the level before it. Without MIPMAP, only level 0 is set.
        for (int level = 1, d = dim / 2; (props & Texture.MIPMAP) != 0 && d > 0; level++, d /= 2) {
            rgba = TextureUtil.mipmapToHalf(rgba, true);
            texture.setData(rgba, level, d, d, TextureFormat.RGBA);
        }
        texture.bind();
        return texture;
    }

    /**
     * CLAMP selects clamped wrapping, otherwise repeat. MIPMAP selects mipmapped linear filtering,
     * otherwise plain linear.
     */
    private final static Texture create(int props) {
        final Texture texture = new Texture();
        texture.setWrapMode((props & Texture.CLAMP) != 0 ? TextureWrapMode.CLAMP : TextureWrapMode.REPEAT);
        texture.setFilterMode((props & Texture.MIPMAP) != 0 ? TextureFilter.MIPMAP_LINEAR : TextureFilter.LINEAR);
        return texture;
    }

    /**
     * props: bit 4 stores compressed data, bit 2 stores mipmap levels
     */
    public final static void createTexFromImage(File in, int props, boolean mipmapSmooth, File out) {
        // COMPRESS and MIPMAP are also written into the header unchanged, so load sees the same
        // bits.
        final boolean compress = (props & Texture.COMPRESS) != 0;
        final boolean mipmap = (props & Texture.MIPMAP) != 0;

        try {
            final BufferedImage awt = ImageIO.read(in);
            final ByteBuffer rgbaFull = TextureUtil.getRGBA(awt);
            awt.flush(); // might help GC

            final int pixels = rgbaFull.remaining() / 4;
            final int dim = (int) Math.sqrt(pixels);

            int levels = 1;
            if (mipmap) {
                // Counts edges until the halving reaches zero: dim 256 counts 9 (256 down to 1),
                // so levels is 9 after the decrement below.
                for (int dim0 = dim, level = 0; dim0 > 0; dim0 /= 2, level++) {
                    levels++;
                }
                levels--;

                if (compress && levels > 1) {
                    // Drops the 2x2 and 1x1 levels, so the smallest compressed level is 4x4, one
                    // DXT block; dim 256 gives 7 levels.
                    levels -= 2;
                }
            }
            final FileOutputStream fos = new FileOutputStream(out);
            final FileChannel fc = fos.getChannel();

            // The header order here must match the four reads in load(File).
            TextureUtil.setInt(fc, dim);
            TextureUtil.setInt(fc, compress ? EXTTextureCompressionS3TC.GL_COMPRESSED_RGBA_S3TC_DXT5_EXT : GL11.GL_RGBA);
            TextureUtil.setInt(fc, props);
            TextureUtil.setInt(fc, levels);

            ByteBuffer rgbaParent = null;
            // Each level after the first is halved from the raw RGBA of the level before it.
            for (int level = 0; level < levels; level++) {
                ByteBuffer rgbaMipmap;
                if (rgbaParent == null) {
                    rgbaMipmap = rgbaFull;
                } else {
                    rgbaMipmap = TextureUtil.mipmapToHalf(rgbaParent, mipmapSmooth);
                }

                // Saved before compression, so the next level is halved from uncompressed pixels.
                rgbaParent = rgbaMipmap;
                if (compress) {
                    rgbaMipmap = TextureUtil.compress(rgbaMipmap); // the texture compression code also creates a
                                                                   // texture, WARNING
                }

                // A channel write may take only part of the buffer, so it repeats until nothing
                // remains.
                while (rgbaMipmap.hasRemaining()) {
                    fc.write(rgbaMipmap);
                }
                // When uncompressed, this buffer is also rgbaParent. Without the rewind it would
                // have no bytes remaining, and the next halving would size itself from zero
                // pixels.
                rgbaMipmap.rewind();
            }

            // Only the channel is closed; if an exception is thrown first, it stays open.
            fc.close();
        } catch (final Exception exc) {
            throw new IllegalStateException(exc);
        }
    };

    public final static ByteBuffer getRGBA(BufferedImage input) {
        // Only the width is read, so the image is treated as square.
        final int dim = input.getWidth(); // dim = square img width
        if (!EasyMath.isPowerOfTwo(dim)) {
            throw new IllegalArgumentException("Image dim must be power of 2");
        }

        final ByteBuffer raw = ByteBuffer.allocateDirect(dim * dim * 4);

        int[] argb = new int[dim * dim];
        // getRGB returns one packed ARGB int per pixel in the default sRGB model, row by row.
        argb = input.getRGB(0, 0, dim, dim, argb, 0, dim);

        // When the image has an alpha raster, its values replace the alpha byte that getRGB gave.
        if (input.getAlphaRaster() != null) {
            final int[] a = new int[dim * dim];
            input.getAlphaRaster().getPixels(0, 0, dim, dim, a);
            for (int i = 0; i < argb.length; i++) {
                argb[i] = (a[i] << 24) | (argb[i] & 0x00FFFFFF);
            }
        }

        // Bytes go out as R, G, B, A, so 0x80FF4020 becomes FF 40 20 80. The absolute puts leave
        // the buffer at position 0 with all dim*dim*4 bytes remaining.
        for (int i = 0, p = 0; i < argb.length; i++, p += 4) {
            raw.put(p + 0, (byte) ((argb[i] >> 16) & 0xFF));
            raw.put(p + 1, (byte) ((argb[i] >> 8) & 0xFF));
            raw.put(p + 2, (byte) ((argb[i] >> 0) & 0xFF));
            raw.put(p + 3, (byte) ((argb[i] >> 24) & 0xFF));
        }

        return raw;
    }

    /*
     * texture compression
     */

    private final static ByteBuffer compress(ByteBuffer rgba) {
        // The edge is derived from the remaining bytes, as in load(ByteBuffer, int).
        final int pixels = rgba.remaining() / 4;
        final int dim = (int) Math.sqrt(pixels);
        // the format the file header records
        final int format = EXTTextureCompressionS3TC.GL_COMPRESSED_RGBA_S3TC_DXT5_EXT;

        final IntBuffer compressed_flag = BufferUtils.createIntBuffer(4);
        final IntBuffer compressed_size = BufferUtils.createIntBuffer(4);
        final IntBuffer compressed_format = BufferUtils.createIntBuffer(4);

        /*
         * WARNING, WARNING, WARNING: this creates (uploads) a texture
         */
        final Texture texture = TextureUtil.load(rgba, 0);
        // load leaves the new texture bound, so this call re-specifies its level 0 with the DXT5
        // internal format, and the driver compresses the RGBA pixels during the upload.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, format, dim, dim, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);

        // Checks whether the driver actually stored the level compressed before any data is read
        // back.
        GL11.glGetTexLevelParameter(GL11.GL_TEXTURE_2D, 0, ARBTextureCompression.GL_TEXTURE_COMPRESSED_ARB, compressed_flag);
        if (compressed_flag.get(0) == GL11.GL_TRUE) {
            GL11.glGetTexLevelParameter(GL11.GL_TEXTURE_2D, 0, ARBTextureCompression.GL_TEXTURE_COMPRESSED_IMAGE_SIZE_ARB, compressed_size);
            GL11.glGetTexLevelParameter(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_INTERNAL_FORMAT, compressed_format);

            // Sized from the driver's reported compressed size; for DXT5 that is one byte per
            // pixel, 65536 for an edge of 256.
            final ByteBuffer compressedData = BufferUtils.createByteBuffer(compressed_size.get(0));
            ARBTextureCompression.glGetCompressedTexImageARB(GL11.GL_TEXTURE_2D, 0, compressedData);
            // The temporary texture is disposed on both paths, after its data has been copied out.
            texture.dispose(); // WARNING

            System.out.println("compressed: " + compressedData.remaining() + "/" + rgba.remaining());
            return compressedData;
        } else {
            texture.dispose(); // WARNING
            throw new IllegalStateException("Texture compression failed");
        }
    }

    private final static ByteBuffer mipmapToHalf(ByteBuffer rgba, boolean smooth) {
        if (smooth) {
            return TextureUtil.smoothMipmapToHalf(rgba);
        } else {
            return TextureUtil.roughMipmapToHalf(rgba);
        }
    }

    /**
     * Point sampling: each destination pixel copies the top-left pixel of its 2x2 source block.
     * With srcDim 8, destination (3,1) reads source (6,2), which is index 22, bytes 88 to 91.
     */
    private final static ByteBuffer roughMipmapToHalf(ByteBuffer rgba) {
        final int pixels = rgba.remaining() / 4;
        final int srcDim = (int) Math.sqrt(pixels);
        final int dstDim = srcDim / 2;
        final int pixelsNeeded = dstDim * dstDim;
        final ByteBuffer rgba0 = BufferUtils.createByteBuffer(dstDim * dstDim * 4);
        final byte[] pixel = new byte[4];

        for (int pixelsDone = 0; pixelsDone != pixelsNeeded; pixelsDone++) {
            final int newX = pixelsDone % dstDim;
            final int newY = pixelsDone / dstDim;
            final int newP = newY * dstDim + newX;

            final int oldX = newX * 2;
            final int oldY = newY * 2;
            final int oldP = oldY * srcDim + oldX;

            // get and put are relative, so both positions are set before every pixel.
            rgba0.position(newP * 4);
            rgba.position(oldP * 4);

            rgba.get(pixel);
            rgba0.put(pixel);
        }

        // clear resets position and limit on both buffers, including the caller's, so each is
        // fully readable afterwards.
        rgba.clear();
        rgba0.clear();
        return rgba0;
    }

    private final static ByteBuffer smoothMipmapToHalf(ByteBuffer rgba) {
        /*
         * SRC (dim) -(smooth)-> DST (dim/2): each destination pixel is the
         * average of a 2*2 block of source pixels
         */

        final int srcPixels = rgba.remaining() / 4;
        final int srcDim = (int) Math.sqrt(srcPixels);
        final int dstDim = srcDim / 2;
        final int dstPixels = dstDim * dstDim;

        // Each channel is masked with 0xFF, so the sums treat bytes as 0..255 rather than as
        // negative values.
        final int[] srcR = new int[srcPixels]; // for speed unsigned
        final int[] srcG = new int[srcPixels];
        final int[] srcB = new int[srcPixels];
        final int[] srcA = new int[srcPixels];
        for (int index = 0, pos = 0; index < srcPixels; index++) {
            srcR[index] = rgba.get(pos++) & 0xFF;
            srcG[index] = rgba.get(pos++) & 0xFF;
            srcB[index] = rgba.get(pos++) & 0xFF;
            srcA[index] = rgba.get(pos++) & 0xFF;
        }

        final int[] dstR = new int[dstPixels]; // for speed unsigned
        final int[] dstG = new int[dstPixels];
        final int[] dstB = new int[dstPixels];
        final int[] dstA = new int[dstPixels];

        for (int dstY = 0; dstY < dstDim; dstY++) {
            for (int dstX = 0; dstX < dstDim; dstX++) {
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                int aSum = 0;

                // calc origin in source img for 2*2 normalize
                final int xOrg = dstX * 2;
                final int yOrg = dstY * 2;
                final int dstIndex = dstY * dstDim + dstX;

                for (int p = 0; p < 2; p++) {
                    for (int q = 0; q < 2; q++) {
                        final int srcX = xOrg + p;
                        final int srcY = yOrg + q;
                        final int srcIndex = srcY * srcDim + srcX;

                        rSum += srcR[srcIndex];
                        gSum += srcG[srcIndex];
                        bSum += srcB[srcIndex];
                        aSum += srcA[srcIndex];
                    }
                }

                // Integer division truncates: 255, 255, 255 and 254 sum to 1019 and average to
                // 254.
                dstR[dstIndex] = rSum / 4;
                dstG[dstIndex] = gSum / 4;
                dstB[dstIndex] = bSum / 4;
                dstA[dstIndex] = aSum / 4;
            }
        }

        final ByteBuffer rgba0 = BufferUtils.createByteBuffer(dstDim * dstDim * 4);

        // The absolute puts leave the result at position 0 with every byte remaining, and the
        // source buffer's position is never moved.
        for (int index = 0, pos = 0; index < dstPixels; index++) {
            rgba0.put(pos++, (byte) dstR[index]);
            rgba0.put(pos++, (byte) dstG[index]);
            rgba0.put(pos++, (byte) dstB[index]);
            rgba0.put(pos++, (byte) dstA[index]);
        }

        return rgba0;
    }

    /*
     * int header fields of texture files
     */

    private final static ByteBuffer bb = BufferUtils.createByteBuffer(4);

    /**
     * Uses the shared 4-byte buffer bb, which getInt and setInt both use. LWJGL's BufferUtils
     * gives it native byte order, so header ints are written and read in that order.
     */
    private final static int getInt(FileChannel channel) throws Exception {
        // The second clear moves back to position 0, so getInt reads the four bytes just filled.
        TextureUtil.bb.clear();
        channel.read(TextureUtil.bb);
        TextureUtil.bb.clear();
        return TextureUtil.bb.getInt();
    }

    private final static void setInt(FileChannel channel, int val) throws Exception {
        // The clear after putInt resets the position to 0, so the write sends all four bytes.
        TextureUtil.bb.clear();
        TextureUtil.bb.putInt(val);
        TextureUtil.bb.clear();
        channel.write(TextureUtil.bb);
    }
}
