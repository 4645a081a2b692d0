/*
 * File helpers for Android storage. createNoMediaFile marks an existing folder with ".nomedia" so
 * the media scanner skips it. The delete methods work on plain files, or empty a directory tree
 * recursively, with deleteDirectory and deleteFileInDirectory calling each other. The
 * getExtStorage*File and *Folder pairs resolve a subfolder, or a file in it, under one of the
 * public external directories, creating folders on the way.
 */
package com.lorvibex.photofromvideo.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils
{
	public static final void createNoMediaFile(String dirPath)
	{
		File dir = new File(dirPath);
		// The directory itself is never created, so a missing folder leaves nothing behind.
		if (dir.exists())
		{
			File noMedia = new File(dir, ".nomedia");
			if (!noMedia.exists())
			{
				try
				{
					noMedia.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 
	* Recursively deletes all files and subdirectories (if any)
	* from a given directory, then the directory itself. 
	*/
	public static boolean deleteDirectory(String path) 
	{ 
	   // A directory must be empty before File.delete can remove it, so its contents go first. The
	   // && skips deleting the directory when emptying it fails. A missing path returns false.
	   return deleteFileInDirectory(path) && new File(path).delete();   
	}
	
	/** 
	* Removes the file at given path.
	*/
	public static boolean deleteFile(String filePath) 
	{ 
		File f = new File(filePath); 
		if (f.isFile())
		{
			// Returns what delete() reports; directories return false.
			if(f.exists())
			{ 
				return f.delete(); 
			}
		} 
		   return false; 
	}

	/** 
	* Removes the contents of directory from a given directory. 
	*/
	public static boolean deleteFileInDirectory(String path) 
	{ 

		// The separator is appended so that "a/b" and "a/b/" build the same File.
		if(!path.endsWith(File.separator)) path = path + File.separator;

		File directory = new File(path);   

		boolean lucky = false;   

		// if the directory exists... delete its contents   
		if (directory.exists() && directory.isDirectory()) 
		{    
			// An existing but empty directory skips the loop and still returns true. A missing
			// path, or one that is a plain file, returns false.
			lucky = true;   

			File[] files = directory.listFiles();     
			int i = 0;   
			// stop at the first entry that cannot be deleted
			while(lucky && i < files.length) 
			{   
				// check file or directory   
				if (files[i].isFile())     
				{
					// Plain files are deleted directly. Subdirectories recurse through
					// deleteDirectory, which empties them before deleting.
					lucky = deleteFile(files[i].getAbsolutePath());    
				}
				else
				{
					lucky = deleteDirectory(files[i].getAbsolutePath());
				}
				i++;   
			}  
		} 
		return lucky; 
	}
	
	/**
	 * This Delete file or folder
	 * 
	 * @param fileoFolderPath
	 * pass file or directory path
	 */
	public static boolean deleteFolder(String fileoFolderPath)
	{
		File fileOrFolder = new File(fileoFolderPath);
		// A path that does not exist returns false without trying to delete it.
		if(fileOrFolder.exists()){
			if(fileOrFolder.isFile()){
				return deleteFile(fileoFolderPath);
			}else{
			return deleteDirectory(fileoFolderPath);
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Deletes the file or empty directory at the path if it exists. Failures are not reported.
	 */
	public static void delteFile(String absolutePath){
		File file=new File(absolutePath);
		if(file.exists()){
			file.delete();
		}
	}

	public static final File getExtStorageAlarmsFile(String subFolder, String name)
	{
		return getExtStoragePublicFile(Environment.DIRECTORY_ALARMS, subFolder, name);
	}

	public static final File getExtStorageAlarmsFolder(String subFolder)
	{
		return getExtStoragePublicFolder(Environment.DIRECTORY_ALARMS, subFolder);
	}

	public static final File getExtStorageDCIMFile(String subFolder, String name)
	{
		return getExtStoragePublicFile(Environment.DIRECTORY_DCIM, subFolder, name);
	}

	public static final File getExtStorageDCIMFolder(String subFolder)
	{
		return getExtStoragePublicFolder(Environment.DIRECTORY_DCIM, subFolder);
	}

	public static final File getExtStorageDownloadsFile(String subFolder, String name)
	{
		return getExtStoragePublicFile(Environment.DIRECTORY_DOWNLOADS, subFolder, name);
	}

	public static final File getExtStorageDownloadsFolder(String subFolder)
	{
		return getExtStoragePublicFolder(Environment.DIRECTORY_DOWNLOADS, subFolder);
	}

	public static final File getExtStorageMovieFile(String subFolder, String name)
	{
		return getExtStoragePublicFile(Environment.DIRECTORY_MOVIES, subFolder, name);
	}

	public static final File getExtStorageMovieFolder(String subFolder)
	{
		return getExtStoragePublicFolder(Environment.DIRECTORY_MOVIES, subFolder);
	}

	public static final File getExtStorageMusicFile(String subFolder, String name)
	{
		return getExtStoragePublicFile(Environment.DIRECTORY_MUSIC, subFolder, name);
	}

	public static final File getExtStorageMusicFolder(String subFolder)
	{
		return getExtStoragePublicFolder(Environment.DIRECTORY_MUSIC, subFolder);
	}

	public static final File getExtStorageNotificationsFile(String subFolder, String name)
	{
		return getExtStoragePublicFile(Environment.DIRECTORY_NOTIFICATIONS, subFolder, name);
	}

	public static final File getExtStorageNotificationsFolder(String subFolder)
	{
		return getExtStoragePublicFolder(Environment.DIRECTORY_NOTIFICATIONS, subFolder);
	}

	public static final File getExtStoragePicturesFile(String subFolder, String name)
	{
		return getExtStoragePublicFile(Environment.DIRECTORY_PICTURES, subFolder, name);
	}

	public static final File getExtStoragePicturesFolder(String subFolder)
	{
		return getExtStoragePublicFolder(Environment.DIRECTORY_PICTURES, subFolder);
	}

	public static final File getExtStoragePodcastsFile(String subFolder, String name)
	{
		return getExtStoragePublicFile(Environment.DIRECTORY_PODCASTS, subFolder, name);
	}

	public static final File getExtStoragePodcastsFolder(String subFolder)
	{
		return getExtStoragePublicFolder(Environment.DIRECTORY_PODCASTS, subFolder);
	}

	public static final File getExtStoragePublicFile(String type, String subFolder, String name)
	{
		// The file is only named, not created, but its folder is created by the call inside.
		return new File(getExtStoragePublicFolder(type, subFolder), name);
	}

	public static final File getExtStoragePublicFolder(String type)
	{
		// mkdir creates one level only and its result is not checked, so the returned folder may
		// still not exist.
		File folder = Environment.getExternalStoragePublicDirectory(type);
		if (!folder.exists()) folder.mkdir();
		return folder;
	}

	public static final File getExtStoragePublicFolder(String type, String subFolder)
	{
		// Same rule here: a subFolder with several path segments is created only if its parent
		// segments already exist.
		File folder = new File(getExtStoragePublicFolder(type), subFolder);
		if (!folder.exists()) folder.mkdir();
		return folder;
	}

	public static final File getExtStorageRingtonesFile(String subFolder, String name)
	{
		return getExtStoragePublicFile(Environment.DIRECTORY_RINGTONES, subFolder, name);
	}

	public static final File getExtStorageRingtonesFolder(String subFolder)
	{
		return getExtStoragePublicFolder(Environment.DIRECTORY_RINGTONES, subFolder);
	}
}
