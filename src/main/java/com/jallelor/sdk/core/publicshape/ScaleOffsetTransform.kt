/*
 * Wraps one ViewportAnimator and uploads its scale and offset values to a shader program as four
 * float uniforms. fitInto and setScale pass new inputs to the animator, scaleX and scaleY read
 * values back, and applyAll pushes scaleX, scaleY, offsetX and offsetY to a given program. Every
 * call goes through the static ViewportAnimator.dispatch with an argument array whose first
 * element is this instance's animator, and each read result is cast to Float.
 */
package com.jallelor.sdk.core.publicshape

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.animation2.ViewportAnimator

// Each animator operation is selected by the pair of keys passed to dispatch.
class ScaleOffsetTransform : ShaderUniforms() {

	private val viewportAnimator = ViewportAnimator()

	val scaleX : Float; get() = readScaleX()

	// Same value that applyAll uploads as "scaleY".
	val scaleY : Float; get() = readScaleY()

	fun fitInto( letterboxRect : Rect , videoSize : Size ) {
		ViewportAnimator.dispatch(
			arrayOf<Any>(
				viewportAnimator , letterboxRect , videoSize
			) ,
			148618456 ,
			-148618441 ,
			System.identityHashCode( viewportAnimator )
		)
	}

	private fun readScaleX() : Float =
		ViewportAnimator.dispatch(
			arrayOf<Any>( viewportAnimator ) ,
			-1952732217 ,
			1952732224 ,
			System.identityHashCode( viewportAnimator )
		) as Float

	private fun readScaleY() : Float =
		ViewportAnimator.dispatch(
			arrayOf<Any>( viewportAnimator ) ,
			286258452 ,
			-286258436 ,
			System.identityHashCode( viewportAnimator )
		) as Float

	/**
	 * Each value is read fresh from the animator at upload time; the first two reads use the same
	 * key pairs as readScaleX and readScaleY.
	 */
	fun applyAll( programId : Int ) {
		setUniform1f(
			getUniformLocation( programId , "scaleX" ) ,
			ViewportAnimator.dispatch(
				arrayOf<Any>( viewportAnimator ) ,
				-1952732217 ,
				1952732224 ,
				System.identityHashCode( viewportAnimator )
			) as Float
		)
		setUniform1f(
			getUniformLocation( programId , "scaleY" ) ,
			ViewportAnimator.dispatch(
				arrayOf<Any>( viewportAnimator ) ,
				286258452 ,
				-286258436 ,
				System.identityHashCode( viewportAnimator )
			) as Float
		)
		setUniform1f(
			getUniformLocation( programId , "offsetX" ) ,
			ViewportAnimator.dispatch(
				arrayOf<Any>( viewportAnimator ) ,
				406811322 ,
				-406811313 ,
				System.identityHashCode( viewportAnimator )
			) as Float
		)
		setUniform1f(
			getUniformLocation( programId , "offsetY" ) ,
			ViewportAnimator.dispatch(
				arrayOf<Any>( viewportAnimator ) ,
				65777694 ,
				-65777689 ,
				System.identityHashCode( viewportAnimator )
			) as Float
		)
	}

	/**
	 * Unlike the other calls, the last dispatch argument here is scaleX rather than the animator's
	 * identity hash.
	 */
	fun setScale( scaleX : Int , scaleY : Int ) {
		ViewportAnimator.dispatch(
			arrayOf<Any>(
				viewportAnimator , scaleX , scaleY
			) ,
			1609938456 ,
			-1609938450 ,
			scaleX
		)
	}

	companion object
}
