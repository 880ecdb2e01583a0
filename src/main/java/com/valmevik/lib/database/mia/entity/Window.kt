/*
 * Room entity for one browser window that is also Parcelable. writeToParcel and the private
 * creator must keep the same field order. Equality depends on the id alone.
 */
package com.valmevik.lib.database.mia.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "window")
data class Window(
    @ColumnInfo(name = "cover") var cover: String = WINDOW_DEFAULT_COVER_FILE_PATH,
    @ColumnInfo(name = "icon") var icon: String = WINDOW_DEFAULT_ICON_FILE_PATH,
    @ColumnInfo(name = "title") var title: String = DEFAULT_TITLE,
    @ColumnInfo(name = "link_begin") var urlStart: String = DEFAULT_LINK,
    @ColumnInfo(name = "url_current") var urlCurrent: String = urlStart,
    @PrimaryKey @ColumnInfo(name = "id") var id: String = UUID.randomUUID().toString(),
) : Parcelable {

    private class WindowCreator : Parcelable.Creator<Window> {
        override fun createFromParcel(parcel: Parcel): Window {
            // Arguments are positional and follow the writeToParcel order: cover, icon, title,
            // urlStart, urlCurrent, id. Each !! throws if a null string is read.
            return Window(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Window?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(cover)
            writeString(icon)
            writeString(title)
            writeString(urlStart)
            writeString(urlCurrent)
            writeString(id)
        }
    }

    /**
     * equals and hashCode override the data-class versions and use only id, so two windows with
     * the same id but different titles or URLs compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != Window::class.java) return false

        other as Window

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {

        private const val DEFAULT_TITLE: String = "空白页"
        private const val DEFAULT_LINK: String = "about:blank"

        /**
         * These must be assigned before any Window is built without an explicit cover or icon,
         * because those defaults read these lateinit fields and otherwise throw
         * UninitializedPropertyAccessException.
         */
        lateinit var WINDOW_DEFAULT_COVER_FILE_PATH: String
        lateinit var WINDOW_DEFAULT_ICON_FILE_PATH: String

        @JvmField
        val CREATOR: Parcelable.Creator<Window> = WindowCreator()
    }
}
