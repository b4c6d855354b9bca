/*
 * Copies one skin asset into the public Pictures/MinecraftSkins folder, asks the media scanner to
 * index it, then shows a confirmation alert.
 */
package ru.cyvodex.minecraftchestopener

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import org.jetbrains.anko.alert
import ru.cyvodex.minecraftchestopener.domain.Item

fun Context.copyFile(item: Item, filename: String) {

    // The folder and the output file are both resolved under the same Pictures directory.
    val path =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/MinecraftSkins/")

    if (!path.exists()) path.mkdirs()

    val outputFile = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "/MinecraftSkins/$filename")

    // The asset path is skinTexture/filename, so for skinTexture "steve" and filename "a.png" it
    // reads "steve/a.png". A missing asset throws here, so no file is written and no alert
    // appears.
    assets.open("${item.skinTexture}/$filename").use {
        FileOutputStream(outputFile).use { output -> it.copyTo(output) }
        // This runs after the inner use has closed the output stream, so the scanner sees a fully
        // written file.
        galleryAddPic(outputFile)
    }
    alert(R.string.exportDialog) {
        positiveButton(android.R.string.ok) {}
    }.show()
}

/**
 * Broadcasts a media-scan request for the file's URI so gallery apps can list it.
 */
fun Context.galleryAddPic(imageToCopy: File) {
    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
        data = Uri.fromFile(imageToCopy)
        this@galleryAddPic.sendBroadcast(this)
    }
}
