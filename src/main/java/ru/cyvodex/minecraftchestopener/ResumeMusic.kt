/*
 * Declares an empty class with no fields or behavior.
 */
package ru.cyvodex.minecraftchestopener

class ResumeMusic
