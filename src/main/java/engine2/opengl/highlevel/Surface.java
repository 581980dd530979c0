/*
 * Wraps a framebuffer object that renders into a given texture with its own depth buffer, sized
 * from the texture's level 0. bind pushes a viewport of that size and unbind pops it, so the two
 * calls must come in pairs.
 */
package engine2.opengl.highlevel;

import engine2.opengl.lowlevel.FBO;
import engine2.opengl.lowlevel.Texture;
import engine2.opengl.lowlevel.Viewport;

public class Surface {
    private final FBO fbo;

    public Surface(Texture texture) {
        final int w = texture.getWidth(0);
        final int h = texture.getHeight(0);
        this.fbo = new FBO(w, h);
        this.fbo.bind();
        this.fbo.createDepthBuffer();

        this.fbo.setColorAttachment(texture);

        this.fbo.checkStatus();
        this.fbo.unbind();
    }

    public void bind() {
        this.fbo.bind();
        final int w = this.fbo.getWidth();
        final int h = this.fbo.getHeight();
        Viewport.push(0, 0, w, h);
    }

    public void unbind() {
        this.fbo.unbind();
        Viewport.pop();
    }

    public void delete() {
        this.fbo.delete();
    }
}
