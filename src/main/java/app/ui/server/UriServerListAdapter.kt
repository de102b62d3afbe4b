/*
 * Fills a RecyclerView with server rows showing a flag, a signal icon and a country name, and
 * reports a tapped row's server to an OnUriServerClickListener. The flag value is parsed into a
 * Uri before Glide loads it. Views are found once per row in the view holder, and every bind
 * refills them from the list and picks a fresh signal icon.
 */
package app.ui.server

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syteza.vpnpro.R
import com.syteza.vpnpro.model.ServerModel

import java.util.ArrayList

import kotlin.random.Random

class UriServerListAdapter(
    horizontalList: ArrayList<ServerModel>,
    context: Activity,
    onClick: OnUriServerClickListener
) : RecyclerView.Adapter<UriServerListAdapter.UriServerViewHolder>() {

    /**
     * Refers to the caller's list directly; items added or removed there need a notify call before
     * rows update.
     */
    private var servers = ArrayList<ServerModel>()
    private var signalIcons: IntArray
    private val listener: OnUriServerClickListener
    private var context: Activity

    init {
        servers = horizontalList
        listener = onClick
        this.context = context
        signalIcons = intArrayOf(
            R.drawable.signal_fill_three,
            R.drawable.signal_fill_four,
            R.drawable.signal_fill_five
        )

    }

    /**
     * Each bind draws a new index, so the icon follows neither the server nor any earlier bind;
     * size 3 gives indices 0 to 2.
     */
    private fun randomSignalIcon(): Int {
        // One index per signalIcons entry. A new icon is picked on each bind.
        val randomIndex = Random.nextInt(signalIcons.size)
        return signalIcons[randomIndex]
    }

    interface OnUriServerClickListener {
        fun onServerSelected(server: ServerModel)
    }

    inner class UriServerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val flagImage: ImageView = view.findViewById(R.id.imageview)
        private val signalImage: ImageView = view.findViewById(R.id.signal)
        private val countryText: TextView = view.findViewById(R.id.txt_view)
        fun getFlagImage(): ImageView {
            return flagImage
        }
        fun getSignalImage(): ImageView {
            return signalImage
        }
        fun getCountryText(): TextView {
            return countryText
        }

    }

    /**
     * Row count follows the shared list; zero items means no rows and no binds.
     */
    override fun getItemCount(): Int {
        return servers.size
    }

    override fun onBindViewHolder(viewholder: UriServerViewHolder, position: Int) {
        // getFlag's string is wrapped with Uri.parse, so Glide gets it as a Uri instead of a plain
        // string.
        Glide.with(context)
            .load(Uri.parse(servers[position].getFlag()))
            .into(viewholder.getFlagImage())

        Glide.with(context)
            .load(randomSignalIcon())
            .into(viewholder.getSignalImage())

        viewholder.getCountryText().text = servers[position].getCountry_name()
        // Captures the bind-time position; the server reported is the one at that index in the
        // list when the row is tapped.
        viewholder.itemView.setOnClickListener { listener.onServerSelected(servers[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UriServerViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params while leaving the
        // attaching to RecyclerView.
        val item = LayoutInflater.from(parent.context).inflate(R.layout.vertical_menu, parent, false)
        return UriServerViewHolder(item)

    }


}
