package engine2.opengl.lowlevel;

/**
 * Unchecked exception thrown when a shader stage fails to compile; it carries the compile log.
 */
class ShaderException extends RuntimeException {
	
	private static final long serialVersionUID = -1;
	
	ShaderException() {
		super();
	}
	
	ShaderException(String msg) {
		super(msg);
	}
	
	ShaderException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
}
