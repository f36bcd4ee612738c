/* Stand-in for the photo filter library's native part, built as a host library so that
 * EditImageScreen's System.loadLibrary("NativeImageProcessor") loads; the filters in stubs/ work
 * in Java. */
int NativeImageProcessor_loaded(void) { return 1; }
