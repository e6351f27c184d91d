/* Empty stand-in for the native crash report library libxlcrash_report.so. */
