#!/usr/bin/env bash
# Builds everything and runs the tests: the database up (scripts/db.sh), the GUI tests on a virtual display.
set -e
cd "$(dirname "$0")/.."
command -v xvfb-run >/dev/null || { apt-get update -q && apt-get install -y -q xvfb; }
bash scripts/db.sh
xvfb-run -a mvn -B test
