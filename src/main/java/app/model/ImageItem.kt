package app.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * One picked or scanned image or video. [type] is 1 for an image, 2 for a video (3 for a file read
 * from a document URI); [label] and [url] start as the file name and path.
 */
class ImageItem(
    val id: Long,
    name: String?,
    val uri: Uri,
    path: String?,
    val bucketId: Long,
    val bucketName: String,
    val type: Int,
    val size: Long
) : Parcelable {

    val name: String = name ?: ""
    val path: String = path ?: ""
    var label: String = this.name
    var url: String = this.path
    var duration: Long = 0L

    /** Where the picked file is, for loading it into an image view. */
    fun imageUrl(): Uri = uri

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeParcelable(uri, flags)
        parcel.writeString(path)
        parcel.writeLong(bucketId)
        parcel.writeString(bucketName)
        parcel.writeInt(type)
        parcel.writeLong(size)
        parcel.writeString(label)
        parcel.writeString(url)
        parcel.writeLong(duration)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(parcel: Parcel): ImageItem {
            return ImageItem(
                parcel.readLong(),
                parcel.readString() ?: "",
                parcel.readParcelable(Uri::class.java.classLoader) ?: Uri.EMPTY,
                parcel.readString() ?: "",
                parcel.readLong(),
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readLong()
            ).apply {
                label = parcel.readString() ?: ""
                url = parcel.readString() ?: ""
                duration = parcel.readLong()
            }
        }

        override fun newArray(size: Int): Array<ImageItem?> = arrayOfNulls(size)
    }
}
