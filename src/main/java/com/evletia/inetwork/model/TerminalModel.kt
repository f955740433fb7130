package com.evletia.inetwork.model

// Model untuk menyimpan state Terminal
data class TerminalModel(
    val commandHistory: MutableList<String> = mutableListOf(),
    var historyIndex: Int = -1,
    var isExecuting: Boolean = false
)
