/*
 * Pairs a PDF's source URL with the local path it is saved to.
 */
package com.pelnelio.scm.module.pdfviewer.model

data class RemotePDFData(
    val url: String,
    val destinationPath: String
)
