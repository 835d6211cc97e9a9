#!/bin/sh
# Part of the stand-in for the platform's servers (not the real platform): makes the small media
# files its data folder ships (needs ffmpeg: apt-get install -y ffmpeg).
set -e
cd "$(dirname "$0")/data/media"
still() { ffmpeg -loglevel error -y -f lavfi -i "$1" -frames:v 1 "$2"; }
clip() { ffmpeg -loglevel error -y -f lavfi -i "$1" -t "$2" -c:v libx264 -preset veryslow -crf 38 \
  -pix_fmt yuv420p -movflags +faststart "$3"; }
still 'color=c=0x00B9FF:size=240x80,drawbox=x=20:y=20:w=200:h=40:color=white:t=fill' logo.png
still 'color=c=0xFF8C00:size=640x360,drawbox=x=40:y=40:w=560:h=280:color=0xFFD700:t=fill' poster.png
still 'color=c=0x2E8B57:size=640x360,drawbox=x=200:y=100:w=240:h=160:color=0xF5F5DC:t=fill' splash.png
clip 'testsrc=size=320x180:rate=10' 3 clip.mp4
clip 'color=c=0x4169E1:size=320x180:rate=10' 2 blue.mp4
