// Stand-in for the T10 serial card-reader library's port settings.
package com.alrilor.t10seriallibrary;

public class SerialConfiguration {
}
