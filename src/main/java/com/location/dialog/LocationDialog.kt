/*
 * Base for the location prompts. A subclass passes three string resource ids, which onViewCreated
 * sets as the title, content and confirm label of dialog_location. onCreateView gives the window a
 * transparent background so the layout's own shape shows. onStart sets the width to four fifths of
 * the screen. Both buttons call the listener, if one is set, and then dismiss.
 */
package com.location.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jj.weather.starfog.R

/** A location prompt with a title, a text and a confirm label; confirm and cancel tell the listener and close. */
abstract class LocationDialog(private val title: Int, private val content: Int, private val confirm: Int) : DialogFragment() {
    private var listener: Listener? = null

    interface Listener {
        fun onLocationDialogConfirm()
        fun onLocationDialogCancel()
    }

    fun setOnLocationDialogClickListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state,
     * where show would throw; the dialog is then not restored with the host.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_location, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart has shown the dialog. For example, a 1080 px wide screen
        // gives a width of 864 px, with height following the content.
        dialog?.window?.setLayout(resources.displayMetrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_location_title).setText(title)
        view.findViewById<TextView>(R.id.tv_location_content).setText(content)
        view.findViewById<TextView>(R.id.tv_location_confirm).setText(confirm)
        // The listener is told before dismiss. With no listener set, either button only closes the
        // dialog.
        view.findViewById<TextView>(R.id.tv_location_confirm).setOnClickListener {
            listener?.onLocationDialogConfirm()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_location_cancel).setOnClickListener {
            listener?.onLocationDialogCancel()
            dismiss()
        }
    }
}
