// Stand-in for WorldEdit's WorldEdit (no registry serves WorldEdit here); the plug-in only keeps a reference.
package com.sk89q.worldedit;

public class WorldEdit {
}
