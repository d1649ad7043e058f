package com.dorvarex.callme.game.event

/** The room's name for the sticker result that PlayGameService sends. */
typealias StickerGameResultEvent = StickerResultEvent
