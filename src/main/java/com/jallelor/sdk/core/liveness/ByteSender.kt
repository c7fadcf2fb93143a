package com.jallelor.sdk.core.liveness

import java.io.File

object ByteSender {

	@JvmStatic
	fun sendBytes(source: ByteArray) {
		// The message is built but not emitted anywhere.
		"Sending... size = " + source.size
	}

	@JvmStatic
	fun saveFile(file: File, prefix: String) {
		file.absolutePath
	}
}
