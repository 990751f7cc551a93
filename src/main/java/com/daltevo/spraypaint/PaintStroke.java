package com.daltevo.spraypaint;

/**
 * One stroke of the undo and redo history in SprayUtils.
 */
public class PaintStroke {
}
