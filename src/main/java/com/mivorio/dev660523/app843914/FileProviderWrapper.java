/*
 * Adds nothing to the support library's FileProvider; all behaviour is inherited.
 */
package com.mivorio.dev660523.app843914;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}
