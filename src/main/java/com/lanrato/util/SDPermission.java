package com.lanrato.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SDPermission {
	
	/**
	 * Tests writability by creating and deleting a probe file. It may create DCIM as a side
	 * effect. Returns false on any failure, including an IOException.
	 */
	public static boolean checkFsWritable() {
	   // Create a temporary file to see whether a volume is really writeable.
	   // It's important not to put it in the root directory which may have a
	   // limit on the number of files.
	   String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM";
	   File directory = new File(directoryName);
	   // Open a specified directory. You can also try .../DCIM/Camera for example
	   if (!directory.isDirectory()) {
	       if (!directory.mkdirs()) {
	           return false;
	       }
	   }
	  File f = new File(directoryName, ".probe");
	   try {
	       // Remove stale file if any
	       if (f.exists()) {
	           // Delete result is ignored; createNewFile below decides.
	           f.delete();
	       }
	       if (!f.createNewFile()) {
	           return false;
	       }
	       f.delete();
	       return true;
	   } catch (IOException ex) {
	   }
	   return false;
	}
}
