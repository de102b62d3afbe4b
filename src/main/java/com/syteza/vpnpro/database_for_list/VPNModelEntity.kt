/*
 * Room entity for rows of vpn_table; every text column defaults to the literal string "null"
 * instead of a real null.
 */
package com.syteza.vpnpro.database_for_list

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "vpn_table")
data class VPNModelEntity(
    var country_name: String?="null",
    var flag: String?="null",
    var file_name: String?="null",
    var user_name: String?="null",
    var password: String?="null",
    var protocol: String?="null",
    var vip: String?="null",
    var url: String?="null",
) {
    /**
     * Left at 0 so Room assigns a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0


}
