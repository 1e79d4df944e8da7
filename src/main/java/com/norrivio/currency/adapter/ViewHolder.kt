package com.norrivio.currency.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * One plain holder is shared by all the adapters, and rows reach their views through itemView.
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
