/*
 * Checks getDocApiPath on file, content and document Uris against a fake media store and two
 * registered documents providers. The media provider is installed under MediaStore's authority.
 * Both document authorities are registered with the package manager, which isDocumentUri consults
 * before it treats a Uri as a document.
 */
package com.lorvibex.photofromvideo.fileutilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtractFileUtilsTest {

	/** A media store that knows one video, id 7, and answers queries for its _data. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			// A content Uri carrying an id as its last segment is queried with no selection. A
			// media-document Uri queries with "_id=?" and the id as its argument. Any other
			// selection finds nothing.
			String id = selection == null ? uri.getLastPathSegment()
					: "_id=?".equals(selection) ? args[0] : null;
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only id 7 yields a row; any other id gives an empty cursor, so getDataColumn returns
			// null.
			if ("7".equals(id)) {
				cursor.addRow(new Object[] { "/videos/seven.mp4" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void documentsProvider(Context context, String authority) {
		// The resolve info carries just the provider's authority, which is what the document Uri
		// check matches against.
		ResolveInfo info = new ResolveInfo();
		info.providerInfo = new ProviderInfo();
		info.providerInfo.authority = authority;
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
	}

	@Test
	public void pathOfFileContentAndDocumentUris() {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		String storage = "com.android.externalstorage.documents";
		String media = "com.android.providers.media.documents";
		documentsProvider(context, storage);
		documentsProvider(context, media);

		assertEquals("/videos/a.mp4",
				ExtractFileUtils.getDocApiPath(context, Uri.parse("file:///videos/a.mp4")));
		assertEquals("/videos/seven.mp4", ExtractFileUtils.getDocApiPath(context,
				Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7")));
		assertEquals("/videos/seven.mp4", ExtractFileUtils.getDocApiPath(context,
				DocumentsContract.buildDocumentUri(media, "video:7")));
		// Id 8 has no row, so the media-documents branch returns null.
		assertEquals(null, ExtractFileUtils.getDocApiPath(context,
				DocumentsContract.buildDocumentUri(media, "video:8")));
		// "primary:Movies/a.mp4" splits at its first colon into "primary" and "Movies/a.mp4", and
		// the second part is appended to the external storage root.
		assertEquals(Environment.getExternalStorageDirectory() + "/Movies/a.mp4",
				ExtractFileUtils.getDocApiPath(context,
						DocumentsContract.buildDocumentUri(storage, "primary:Movies/a.mp4")));
	}
}
