package com.melrimex.landmarkevents;

/** The meeting booking page: the same screen as WebDisplay. */
public class WebDisplayBook extends WebDisplay
{
}
