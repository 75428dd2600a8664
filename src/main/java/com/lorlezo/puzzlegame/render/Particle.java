/*
 * A Motion under its own type; it adds no fields or methods.
 */
package com.lorlezo.puzzlegame.render;

public class Particle extends Motion {
}
