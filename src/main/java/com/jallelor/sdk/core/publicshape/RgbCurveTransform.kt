/*
 * Holds two RGB triples and uploads them to a shader program as the three-component uniforms
 * "nextRGB" and "lineRGB". Callers store the arrays with setChannels, then call importLevel with a
 * linked program id to push both.
 */
package com.jallelor.sdk.core.publicshape

class RgbCurveTransform : ShaderUniforms() {

	private var currentRgb = FloatArray( 0 )
	private var lineRgb = FloatArray( 0 )

	private fun updateCurrent( programId : Int , channels : FloatArray ) {
		currentRgb = channels
		setUniform3f(
			getUniformLocation( programId , "nextRGB" ) ,
			channels[ 0 ] ,
			channels[ 1 ] ,
			channels[ 2 ] ,
		)
	}

	private fun updateLine( programId : Int , channels : FloatArray ) {
		lineRgb = channels
		setUniform3f(
			getUniformLocation( programId , "lineRGB" ) ,
			channels[ 0 ] ,
			channels[ 1 ] ,
			channels[ 2 ] ,
		)
	}

	/**
	 * The arrays are kept by reference, so later changes by the caller show up at the next
	 * importLevel; each needs at least three elements, or indexing channels[2] throws.
	 */
	fun setChannels( current : FloatArray , line : FloatArray ) {
		currentRgb = current
		lineRgb = line
	}

	fun importLevel( programId : Int ) {
		updateCurrent( programId , currentRgb )
		updateLine( programId , lineRgb )
	}

	companion object
}
