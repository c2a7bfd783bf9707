/*
 * Lists saved media files from shared external storage, newest first, and passes deletions on to
 * FileUtils. Each loader builds a fixed directory path and filters its entries by extension with
 * one of the nested FileFilter classes. It then orders them by last-modified time and returns
 * their absolute paths. A missing directory or a failed listing yields an empty list.
 */
package com.evtavia.jacketphotosuit.myalbum

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.util.Log
import com.evtavia.jacketphotosuit.R
import com.evtavia.jacketphotosuit.utilities.FileUtils
import java.io.File
import java.io.FileFilter

/**
 * Static helpers for listing and deleting saved media files.
 */
class AlbumHelper {


    /**
     * Matches by path suffix only, so the check is case-sensitive: a name ending in .GIF is
     * skipped.
     */
    class GifFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            return pathname.path.endsWith(".gif")
        }
    }


    class Mp4Filter : FileFilter {
        override fun accept(pathname: File): Boolean {
            return pathname.path.endsWith(".mp4")
        }

    }

    companion object {
        var TAG = "AH__" + AlbumHelper::class.java.simpleName


        /**
         * Reads the Video folder under Motion In Photo Videos in the public Movies directory,
         * which is a different folder from the one loadGifString reads.
         */
        fun loadVideos(context: Context): ArrayList<String> {


            val arrayList = ArrayList<String>()

            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "Motion In Photo Videos" + File.separator + "Video"
            )

            if (file.exists()) {
                // listFiles returns null when the path is not a directory or cannot be read, and
                // the empty list is returned in that case.
                val listFiles = file.listFiles(Mp4Filter()) ?: return arrayList
                Log.d("DATE==>>>>", listFiles.size.toString())
                if (listFiles.size != 0) {

                    // newest first
                    for (i in listFiles.indices) {

                        // Exchange sort, descending by lastModified. For times [100, 300, 200],
                        // the i=0 pass swaps to [300, 100, 200] and the i=1 pass swaps to [300,
                        // 200, 100]. The cost grows with the square of the number of files.
                        for (j in i + 1 until listFiles.size) {

                            if (listFiles[i].lastModified() < listFiles[j].lastModified()) {
                                val tmp = listFiles[i]
                                listFiles[i] = listFiles[j]
                                listFiles[j] = tmp
                            }

                        }

                    }
                    for (lFile in listFiles) {

                        arrayList.add(lFile.absolutePath)

                    }

                }
            }
            return arrayList
        }


        fun loadGifString(context: Context): ArrayList<String> {


            val arrayList = ArrayList<String>()

            // Builds Movies/<app_name> Videos under the external storage root, so the folder
            // follows the app_name string resource.
            val file = File(
                Environment.getExternalStorageDirectory().toString() + File.separator + "Movies/" + context.getString(R.string.app_name) + " Videos"
            )

            if (file.exists()) {
                val listFiles = file.listFiles(GifFilter()) ?: return arrayList
                Log.d("DATE==>>>>", listFiles.size.toString())
                if (listFiles.size != 0) {

                    // newest first
                    for (i in listFiles.indices) {

                        for (j in i + 1 until listFiles.size) {

                            if (listFiles[i].lastModified() < listFiles[j].lastModified()) {
                                val tmp = listFiles[i]
                                listFiles[i] = listFiles[j]
                                listFiles[j] = tmp
                            }

                        }

                    }
                    for (lFile in listFiles) {

                        arrayList.add(lFile.absolutePath)

                    }

                }
            }
            return arrayList
        }

        fun delete(activity: Activity, path: String?) {
            FileUtils.deleteFile(activity, path)
        }
    }


}
