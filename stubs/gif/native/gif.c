/* Stand-in for gif-drawable's native library libpl_droidsonroids_gif.so: the Java stand-in does
 * the decoding, so this library only has to exist for NativeTools.load. */
int pl_droidsonroids_gif_stand_in;
