package com.norrivio.currency.adapter

import com.norrivio.currency.model.Currency

/** 点击的回调 */
typealias AdapterClickListener = (Currency) -> Unit
