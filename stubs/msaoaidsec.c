/* Stand-in for the device's native OAID library: an empty library, so that System.loadLibrary("msaoaidsec") succeeds. */
