package com.zalmeno.ableview.StaffDirectory

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalmeno.ablecore.AppData.ContactList
import com.zalmeno.ableview.R

/**
 * Lists [contacts] with their header entries as section rows; tapping a contact opens
 * [StaffDirectoryDetailActivity].
 */
class StaffDirectoryListAdapter(val contacts: ContactList?, val activity: Activity?, val tintColor: String?, val fragment: Fragment) : RecyclerView.Adapter<StaffDirectoryListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.row_staff_directory_name)
        // Header rows have no title view.
        val title: TextView? = view.findViewById(R.id.row_staff_directory_title)
    }

    override fun getItemCount(): Int = contacts?.size ?: 0

    override fun getItemViewType(position: Int): Int = if (contacts!![position].header) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == 0) R.layout.row_staff_directory_header else R.layout.row_staff_directory_contact
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = contacts!![position]
        holder.name.text = contact.name
        if (contact.header) {
            if (tintColor != null) holder.name.setTextColor(Color.parseColor(tintColor))
            return
        }
        holder.title!!.text = contact.title
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, StaffDirectoryDetailActivity::class.java)
            intent.putExtra("contact", contact)
            intent.putExtra("tintColor", tintColor)
            fragment.startActivity(intent)
        }
    }
}
