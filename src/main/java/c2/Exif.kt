package c2

typealias g_2 = androidx.exifinterface.media.ExifInterface
