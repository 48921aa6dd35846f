/*
 * Serves bundled asset files through content URIs, taking the URI path minus its leading slash as
 * the asset name. onCreate must run before the open and query methods, which share the
 * AssetManager it stores. Types are always reported as image/jpeg; insert, update and delete
 * change nothing.
 */
package com.mivorio.dev755211.app973330;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager;

	private static String createErrorMessage(final Uri uri) {
		// Formats the app's string resource with the URI as its argument.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	public String getType(Uri uri) {
		return "image/jpeg";
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Drops the leading slash, so the path /img/a.jpg opens the asset img/a.jpg.
		String filePath = uri.getPath().substring(1);

		if (filePath == null) {
			throw new FileNotFoundException(createErrorMessage(uri));
		}

		try {
			return assetManager.openFd(filePath);
		} catch (IOException e) {
			throw new FileNotFoundException(createErrorMessage(uri));
		}
	}

	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	/**
	 * Ignores the MIME filter and options and opens the same asset as openAssetFile.
	 */
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String filePath = uri.getPath().substring(1);

		if (filePath == null) {
			throw new FileNotFoundException(createErrorMessage(uri));
		}

		try {
			return assetManager.openFd(filePath);
		} catch (IOException e) {
			throw new FileNotFoundException(createErrorMessage(uri));
		}
	}

	public Cursor query(Uri uri, String[] projection, String whereClause, String[] whereArgs, String orderBy) {
		String filePath = uri.getPath().substring(1);

		// Zero doubles as the marker for an unknown size, so an empty asset is reported like one
		// whose size could not be read.
		long fileSize = 0;

		if (filePath != null) {
			try {
				AssetFileDescriptor assetFd = assetManager.openFd(filePath);

				if (assetFd != null) {
					fileSize = assetFd.getLength();

					try {
						// Only the length is needed here, so the descriptor is closed right away.
						assetFd.close();
					} catch (IOException e) {
						// The size is already known; a failed close is ignored.
					}
				}
			} catch (IOException e) {
				// Size could not be resolved; the size column is left out.
			}
		}

		// The SIZE column is present only when a nonzero size was found; the row values below must
		// follow the same column order.
		String[] columns = (fileSize == 0) ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
				: new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		MatrixCursor cursor = new MatrixCursor(columns);

		if (fileSize == 0) {
			// Display name and data both hold the last path segment.
			cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		} else {
			cursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(fileSize), "image/jpeg", uri.getLastPathSegment()});
		}

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
