/*
 * Builds a GLSL program through ARB shader objects from vertex and fragment source bytes; either
 * stage may be null and is then skipped. Each stage is compiled and its log checked, then the
 * stages are attached, the program is linked and validated, and its log is printed. A static bound
 * field mirrors the program in use, and bind and unbind update the field and GL together. Uniform
 * and attribute lookups pass the name as a null-terminated byte string.
 */
package engine2.opengl.lowlevel;

import quarovan.io.FileUtil;
import quarovan.text.Text;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBShaderObjects;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.Util;

import static org.lwjgl.opengl.ARBFragmentShader.GL_FRAGMENT_SHADER_ARB;
import static org.lwjgl.opengl.ARBVertexShader.GL_VERTEX_SHADER_ARB;

public class Shader {
	
	public final int program;
	
	public Shader(String name, File vertexShader, File fragmentShader) {
		this(name, FileUtil.readFile(vertexShader), FileUtil.readFile(fragmentShader));
	}
	
	public Shader(String name, byte[] vertexShader, byte[] fragmentShader) {
		// -1 marks a stage that was not given, so attaching and deleting it are skipped.
		int fragmentShaderObject = -1;
		int vertexShaderObject = -1;
		
		// create fragment shader
		if (fragmentShader != null) {
			ByteBuffer fragmentShaderBuffer = BufferUtils.createByteBuffer(fragmentShader.length);
			fragmentShaderBuffer.put(fragmentShader);
			// Flipping sets position 0 and limit to the source length, so the whole source is
			// passed.
			fragmentShaderBuffer.flip();
			
			fragmentShaderObject = ARBShaderObjects.glCreateShaderObjectARB(GL_FRAGMENT_SHADER_ARB);
			ARBShaderObjects.glShaderSourceARB(fragmentShaderObject, fragmentShaderBuffer);
			ARBShaderObjects.glCompileShaderARB(fragmentShaderObject);
			// A failed compile throws with its log; the log of a compile that succeeded (warnings)
			// is only printed.
			checkLogInfo(fragmentShaderObject, "Fragment Shader \"" + name + "\" compilation: ", true);
		}
		
		// create vertex shader
		if (vertexShader != null) {
			ByteBuffer vertexShaderBuffer = BufferUtils.createByteBuffer(vertexShader.length);
			vertexShaderBuffer.put(vertexShader);
			vertexShaderBuffer.flip();
			
			vertexShaderObject = ARBShaderObjects.glCreateShaderObjectARB(GL_VERTEX_SHADER_ARB);
			ARBShaderObjects.glShaderSourceARB(vertexShaderObject, vertexShaderBuffer);
			ARBShaderObjects.glCompileShaderARB(vertexShaderObject);
			checkLogInfo(vertexShaderObject, "Vertex Shader \"" + name + "\" compilation: ", true);
		}
		
		// link vertex&fragment shaders
		this.program = ARBShaderObjects.glCreateProgramObjectARB();
		if (vertexShaderObject != -1)
			ARBShaderObjects.glAttachObjectARB(this.program, vertexShaderObject);
		if (fragmentShaderObject != -1)
			ARBShaderObjects.glAttachObjectARB(this.program, fragmentShaderObject);
		
		ARBShaderObjects.glLinkProgramARB(this.program);
		// The attached stages are only flagged for deletion; GL frees them with the program.
		if (vertexShaderObject != -1)
			ARBShaderObjects.glDeleteObjectARB(vertexShaderObject);
		if (fragmentShaderObject != -1)
			ARBShaderObjects.glDeleteObjectARB(fragmentShaderObject);
		ARBShaderObjects.glValidateProgramARB(this.program);
		// With throwException false, the program's link and validation log is only printed; this
		// call never throws.
		checkLogInfo(this.program, "Shader Program \"" + name + "\":", false);
	}
	
	public final void bind() {
		bound = this;
		ARBShaderObjects.glUseProgramObjectARB(this.program);
	}
	
	/**
	 * Mirrors the program last made current through bind or unbind.
	 */
	private static Shader bound = null;
	
	public static final Shader bound() {
		return bound;
	}
	
	public static final void bind(Shader shader) {
		if (shader != null)
			shader.bind();
		
		else unbind();
	}
	
	public static final void unbind() {
		bound = null;
		ARBShaderObjects.glUseProgramObjectARB(0);
	}
	
	public final int getUniformAddress(String name) {
		// GL returns -1 when the name is not an active uniform.
		return ARBShaderObjects.glGetUniformLocationARB(this.program, toByteString(name, true));
	}
	
	public final int getAttribAddress(String name) {
		return GL20.glGetAttribLocation(this.program, toByteString(name, true));
	}
	
	public final void dispose() {
		ARBShaderObjects.glDeleteObjectARB(this.program);
	}
	
	private final void checkLogInfo(int obj, String tag, boolean throwException) {
		IntBuffer iVal = BufferUtils.createIntBuffer(1);
		ARBShaderObjects.glGetObjectParameterARB(obj, ARBShaderObjects.GL_OBJECT_INFO_LOG_LENGTH_ARB, iVal);
		
		// The length includes the null terminator, so a length of 0 or 1 means the log is empty.
		int length = iVal.get();
		if (length <= 1)
			return;
		
		ByteBuffer infoLog = BufferUtils.createByteBuffer(length);
		
		// After get() the position is 1; flipping resets it to 0 with limit 1 so iVal can be
		// passed as the length buffer.
		iVal.flip();
		ARBShaderObjects.glGetInfoLogARB(obj, iVal, infoLog);
		Util.checkGLError();
		
		byte[] infoBytes = new byte[length];
		infoLog.get(infoBytes);
		String out = new String(infoBytes);
		
		// drop the trailing null terminator
		String msg = tag + out.substring(0, out.length() - 1);
		
		// Only callers that pass true get the compile-status check, so only shader stages can
		// throw here.
		if (throwException && ARBShaderObjects.glGetObjectParameteriARB(obj, ARBShaderObjects.GL_OBJECT_COMPILE_STATUS_ARB) == GL11.GL_FALSE)
			throw new ShaderException("\r\n" + msg);
		
		// Splits the message at each period and prints each piece that is not blank after spaces
		// are removed.
		for (String line : Text.split(msg, '.')) {
			if (!Text.remove(line, ' ').equals(""))
				System.out.println("GLSL Validation >> " + line);
		}
	}
	
	private final ByteBuffer toByteString(String str, boolean isNullTerminated) {
		// One extra byte is reserved for the 0 terminator that GL expects.
		ByteBuffer buff = BufferUtils.createByteBuffer(isNullTerminated ? str.length() + 1 : str.length());
		buff.put(str.getBytes());
		if (isNullTerminated)
			buff.put((byte) 0);
		buff.flip();
		return buff;
	}
}
