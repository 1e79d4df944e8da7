/*
 * Builds the one Room database, stored in currency_database.db, which holds the Currency table and
 * hands out its DAO.
 */
package com.norrivio.currency.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.norrivio.currency.model.Currency

@Database(entities = [Currency::class], version = 1, exportSchema = false)
internal abstract class CurrencyDatabase : RoomDatabase() {
    abstract fun currencyDao(): CurrencyDao

    companion object {
        @Volatile
        private var instance: CurrencyDatabase? = null
        internal fun getDatabase(context: Context): CurrencyDatabase {
            // This is double-checked locking. The @Volatile read skips the lock once the database
            // is built, and the second check stops two threads that both saw null from building it
            // twice.
            if (instance == null) {
                synchronized(CurrencyDatabase::class.java) {
                    if (instance == null)
                        instance = Room.databaseBuilder(context,
                                CurrencyDatabase::class.java, "currency_database.db")
                                .allowMainThreadQueries().build()
                }
            }
            return instance!!
        }
    }
}
