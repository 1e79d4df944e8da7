package com.norrivio.currency.adapter
