package com.garnodex.hfdsj.ui.adapter

/** Held by Home1Fragment for its function entries; nothing binds it yet. */
class FunctionAdapter
