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


    class MGifFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            return pathname.path.endsWith(".gif")
        }
    }


    class MFIleFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            return pathname.path.endsWith(".mp4")
        }

    }

    companion object {
        var TAG = "AH__" + AlbumHelper::class.java.simpleName

        fun regionMatches(
            sequence: CharSequence, thisOffset: Int, other: CharSequence,
            otherOffset: Int, length: Int, ignoreCase: Boolean
        ): Boolean {
            return if (sequence is String && other is String) {
                sequence.regionMatches(thisOffset, other, otherOffset, length, ignoreCase)
            } else {
                sequence.toString().regionMatches(thisOffset, other.toString(), otherOffset, length, ignoreCase)
            }
        }

        fun endsWith(s: String, suffix: String, ignoreCase: Boolean = false): Boolean {
            if (!ignoreCase) {
                return s.endsWith(suffix)
            }
            return regionMatches(s, s.length - suffix.length, suffix, 0, suffix.length, true)
        }

        fun equals2(s: String?, other: String?, ignoreCase: Boolean = false): Boolean {
            if (s == null) {
                return other == null
            }
            return if (!ignoreCase) s == other else s.equals(other, ignoreCase = true)
        }


        fun loadVideos(context: Context): ArrayList<String> {


            val arrayList = ArrayList<String>()

            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "Motion In Photo Videos" + File.separator + "Video"
            )

            if (file.exists()) {
                val listFiles = file.listFiles(MFIleFilter()) ?: return arrayList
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


        fun loadGifString(context: Context): ArrayList<String> {


            val arrayList = ArrayList<String>()

            val file = File(
                Environment.getExternalStorageDirectory().toString() + File.separator + "Movies/" + context.getString(R.string.app_name) + " Videos"
            )

            if (file.exists()) {
                val listFiles = file.listFiles(MGifFilter()) ?: return arrayList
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
