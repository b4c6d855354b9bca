package ru.cyvodex.minecraftchestopener

class UpdateMusicState
