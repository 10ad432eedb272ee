// Stand-in for AndEngine (no registry serves it): the programs the game loaded.
package org.andengine.opengl.shader;

import java.util.ArrayList;

public class ShaderProgramManager {
	private final ArrayList<ShaderProgram> mShaderProgramsManaged = new ArrayList<ShaderProgram>();

	public void loadShaderProgram(final ShaderProgram pShaderProgram) {
		this.mShaderProgramsManaged.add(pShaderProgram);
	}
}
