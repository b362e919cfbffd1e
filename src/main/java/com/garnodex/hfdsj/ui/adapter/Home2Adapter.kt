package com.garnodex.hfdsj.ui.adapter

/** Held by Home2Fragment for its video entries; nothing binds it yet. */
class Home2Adapter
