/*
 * Checks FileUtils' delete helpers and .nomedia creation on real files in a JUnit TemporaryFolder,
 * which removes whatever the tests leave behind. The tree helper builds a directory holding a file
 * and a nested file, so only deletes that recurse can remove it.
 */
package com.lorvibex.photofromvideo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File tree() throws Exception {
		File dir = folder.newFolder();
		new File(dir, "a.png").createNewFile();
		new File(dir, "sub").mkdir();
		new File(dir, "sub/b.png").createNewFile();
		return dir;
	}

	@Test
	public void deleteRulesForFilesDirectoriesAndMissingPaths() throws Exception {
		File file = folder.newFile();
		File dir = tree();
		// deleteFile returns false on a non-empty directory and leaves it there for the later
		// calls.
		assertFalse(FileUtils.deleteFile(dir.getPath()));
		assertTrue(FileUtils.deleteFile(file.getPath()));
		assertFalse(file.exists());
		// A path that is already gone gives false rather than an exception.
		assertFalse(FileUtils.deleteFile(file.getPath()));

		// deleteDirectory removes the nested sub/b.png as well; a second call on the gone path
		// returns false.
		assertTrue(FileUtils.deleteDirectory(dir.getPath()));
		assertFalse(dir.exists());
		assertFalse(FileUtils.deleteDirectory(dir.getPath()));

		File empty = folder.newFolder();
		// With nothing inside, deleteFileInDirectory still returns true and keeps the directory
		// itself.
		assertTrue(FileUtils.deleteFileInDirectory(empty.getPath()));
		assertTrue(empty.exists());

		file = folder.newFile();
		dir = tree();
		// deleteFolder accepts a plain file as well as a tree, and returns false once the path is
		// missing.
		assertTrue(FileUtils.deleteFolder(file.getPath()));
		assertTrue(FileUtils.deleteFolder(dir.getPath()));
		assertFalse(file.exists() || dir.exists());
		assertFalse(FileUtils.deleteFolder(dir.getPath()));
	}

	@Test
	public void noMediaFileGoesOnlyIntoAnExistingDirectory() throws Exception {
		File missing = new File(folder.getRoot(), "missing");
		// No directory is created for a missing path.
		FileUtils.createNoMediaFile(missing.getPath());
		assertFalse(missing.exists());

		FileUtils.createNoMediaFile(folder.getRoot().getPath());
		assertTrue(new File(folder.getRoot(), ".nomedia").isFile());
	}
}
