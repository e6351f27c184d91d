/* Empty stand-in for the voice engine's native library libGCloudVoice.so: the Java stand-in does the work. */
